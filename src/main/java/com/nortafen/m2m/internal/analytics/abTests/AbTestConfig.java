package com.nortafen.m2m.internal.analytics.abTests;

/**
 * One A/B test: its name, the share of users in it (0..1), whether the server enabled it and
 * whether the current user falls in its audience (active).
 */
public class AbTestConfig {
    private String name;
    private float audience;
    private boolean enabled;
    private boolean active;

    public AbTestConfig(String name, float audience) {
        this.name = name;
        this.audience = audience;
    }

    public String getName() {
        return name;
    }

    public Float getAudience() {
        return audience;
    }

    public void setAudience(float audience) {
        this.audience = audience;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
