/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package com.zenvinor.player;

class PlayerAppletContext$1 {}
