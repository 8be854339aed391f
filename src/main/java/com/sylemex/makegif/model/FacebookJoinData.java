/*
 * Holds a user's id, name, gender and email taken from a JSON object, and logs the values once
 * parsed; the no-argument constructor and a null JSON object both leave every field null.
 */
package com.sylemex.makegif.model;

import com.sylemex.makegif.util.LOG;

import org.json.JSONObject;

public class FacebookJoinData {

    private String id;
    private String name;
    private String gender;
    private String email;

    public FacebookJoinData() {
        id = null;
        name = null;
        gender = null;
        email = null;
    }

    public FacebookJoinData(JSONObject user) {
        if (user != null) {
            try {
                // isNull is also true for an absent key, so a missing or null field becomes an
                // empty string; for {"id":"42"} this gives name "" and gender "".
                id = user.isNull("id") ? "" : user.getString("id");
                name = user.isNull("name") ? "" : user.getString("name");
                gender = user.isNull("gender") ? "" : user.getString("gender");
                // Email falls back to the id, so the example above yields email "42".
                email = user.isNull("email") ? id : user.getString("email");
                
                printInfo();
            } catch (Exception e) {
                LOG.printStackTrace(e);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void printInfo() {
        LOG.e("---------facebook user info-----------");
        LOG.e("id : " + id);
        LOG.e("name : " + name);
        LOG.e("gender : " + gender);
        LOG.e("email : " + email);
    }
}
