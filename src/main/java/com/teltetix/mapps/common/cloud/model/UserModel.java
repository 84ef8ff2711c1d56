/*
 * Holds a user record as Gson maps it from the user endpoints' JSON, each public field filled from
 * the key of the same name.
 */
package com.teltetix.mapps.common.cloud.model;

@SuppressWarnings("unused")
public class UserModel {
    public String id;
    public String email;
    public String[] alternate_emails;
    public String account_auth_provider;
    public String plan;
    public String first_name;
    public String middle_name;
    public String last_name;
    public ModelMarker uc;
}
