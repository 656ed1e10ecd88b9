/*
 * Names the two sign-in kinds an agent can be switched between.
 */
package oracle.cloud.mobile.authorization;

public enum AuthType {
    BASIC, FACEBOOK
}
