/*
 * User profile record that UserInfoBuilder fills through chained setters; build passes the builder
 * to the constructor, which copies each value into final fields. The permissions set is not
 * copied: the record holds the builder's own HashSet, so later permissions calls on the builder
 * change the set seen by records it already built.
 */
package com.valtalia.enews.authentication;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public final class CCIUserInfo {
    public final String email;
    public final String salutation;
    public final String firstName;
    public final String lastName;
    public final String fullName;
    public final String userId;
    public final String password;
    /**
     * Stored as a raw Set; getPermissions returns it as a set of strings.
     */
    public final Set permissions;
    public final boolean superUser;

    public CCIUserInfo(UserInfoBuilder userInfoBuilder) {
        email = userInfoBuilder.email;
        salutation = userInfoBuilder.salutation;
        firstName = userInfoBuilder.firstName;
        lastName = userInfoBuilder.lastName;
        fullName = userInfoBuilder.fullName;
        userId = userInfoBuilder.userId;
        password = userInfoBuilder.getPassword();
        permissions = userInfoBuilder.getPermissions();
        superUser = userInfoBuilder.superUser();
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * An explicit full name wins. Otherwise each present part is added after a space: first "A"
     * and last "B" give " A B" with a leading space, and with no names the result is an empty
     * string.
     */
    public String getFullName() {
        if (this.fullName != null && !this.fullName.isEmpty()) {
            return this.fullName;
        } else {
            String retVal = "";
            if (this.firstName != null && !this.firstName.isEmpty())
                retVal += " " + firstName;
            if (this.lastName != null && !this.lastName.isEmpty())
                retVal += " " + lastName;
            return retVal;
        }
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }

    public @NonNull
    Set<String> getPermissions() {
        return permissions;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSuperUser() {
        return this.superUser;
    }

    public static class UserInfoBuilder {
        public String salutation;
        public String email;
        public String firstName;
        public String lastName;
        public String fullName;
        public String userId;
        public String password;
        /**
         * Final and shared by every record that this builder builds.
         */
        public final HashSet permissions = new HashSet();
        /**
         * A builder that never calls superUser(true) produces a record that is not a super user.
         */
        public boolean superUser = false;

        public UserInfoBuilder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public UserInfoBuilder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public UserInfoBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public UserInfoBuilder fullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public UserInfoBuilder email(String email) {
            this.email = email;
            return this;
        }

        public UserInfoBuilder passWord(String passWord) {
            this.password = passWord;
            return this;
        }

        public String getPassword() {
            return password;
        }

        public UserInfoBuilder permissions(Set<String> permissions) {
            // Adds to the set instead of replacing it, so two calls give the union of both sets.
            this.permissions.addAll(permissions);
            return this;
        }

        public Set<String> getPermissions() {
            return this.permissions;
        }

        public UserInfoBuilder salutation(String salutation) {
            this.salutation = salutation;
            return this;
        }

        public UserInfoBuilder superUser(boolean superUser) {
            this.superUser = superUser;
            return this;
        }

        public boolean superUser() {
            return this.superUser;
        }

        /**
         * Each call makes a new record from the builder's current values; the records differ in
         * their scalar fields but share one permission set.
         */
        public CCIUserInfo build() {
            return new CCIUserInfo(this);
        }
    }
}
