package com.ms.security;

/**
 * Stand-in for the Microsoft VM's permission ids. Called members only.
 */
public class PermissionID {

    public static final PermissionID NETIO = new PermissionID("NETIO");

    private final String name;

    private PermissionID(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
