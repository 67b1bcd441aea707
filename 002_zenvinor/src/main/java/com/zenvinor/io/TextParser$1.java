package com.zenvinor.io;

/* synthetic */ class TextParser$1
{
}
