package com.ms.security;

/**
 * Stand-in for the Microsoft VM's policy engine: there is no sandbox here,
 * so every permission is granted. Called members only.
 */
public class PolicyEngine {

    public static void assertPermission(PermissionID id) {
    }
}
