// Stand-in for the Fugu support-chat SDK, for this app: colours of the chat screen's title bar.
package com.brivevik;

public class FuguColorConfig {

    private String actionBarBg = "#455a64";
    private String actionBarText = "#ffffff";

    public String getActionBarBg() {
        return actionBarBg;
    }

    public String getActionBarText() {
        return actionBarText;
    }

    public static class Builder {
        private final FuguColorConfig config = new FuguColorConfig();

        public Builder fuguActionBarBg(String color) {
            config.actionBarBg = color;
            return this;
        }

        public Builder fuguActionBarText(String color) {
            config.actionBarText = color;
            return this;
        }

        public FuguColorConfig build() {
            return config;
        }
    }
}
