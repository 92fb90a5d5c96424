package com.calmera.api.models;

/**
 * Wraps the raw action id; ActionIdTypeAdapter reads and writes it as a plain JSON string.
 */
public class ActionId
{
    /**
     * The actual string value of the action id.
     */
    private String mActionId;

    public ActionId(String actionId) {
        mActionId = actionId;
    }

    public String getString()
    {
        return mActionId;
    }
}
