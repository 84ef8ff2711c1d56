/*
 * Plain holder for a user's uid, email, display name and photo URL.
 */
package com.teltetix.cloud.model;

public class User {
    public String uid;
    public String email;
    public String displayName;
    public String photoUrl;
}
