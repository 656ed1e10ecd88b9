/*
 * Holds a user id, optional names and email, and a property map. The map is stored as passed, not
 * copied, and the id, name and email setters never touch it, so after a change the fields and the
 * map can disagree.
 */
package oracle.cloud.mobile.authorization;

import java.util.Map;

public class User {
    private String userId, firstName, lastName, email;
    private final Map<String, Object> properties;

    public User(String userId, Map<String, Object> properties) {
        this.userId = userId;
        this.properties = properties;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public Map<String, Object> getProperties() { return properties; }
}
