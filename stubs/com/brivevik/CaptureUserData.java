// Stand-in for the Fugu support-chat SDK, for this app: the chat user's details.
package com.brivevik;

public class CaptureUserData {

    private String userUniqueKey;
    private String fullName;
    private String email;
    private String phoneNumber;

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public static class Builder {
        private final CaptureUserData data = new CaptureUserData();

        public Builder userUniqueKey(String userUniqueKey) {
            data.userUniqueKey = userUniqueKey;
            return this;
        }

        public Builder fullName(String fullName) {
            data.fullName = fullName;
            return this;
        }

        public Builder email(String email) {
            data.email = email;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            data.phoneNumber = phoneNumber;
            return this;
        }

        public CaptureUserData build() {
            return data;
        }
    }
}
