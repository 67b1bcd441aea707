package netscape.security;

/**
 * Stand-in for the Netscape VM's privilege manager: there is no sandbox
 * here to ask, so every privilege is already held. Called members only.
 */
public class PrivilegeManager {

    public static void enablePrivilege(String target) {
    }
}
