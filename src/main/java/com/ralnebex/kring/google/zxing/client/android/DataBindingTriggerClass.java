package com.ralnebex.kring.google.zxing.client.android;

public class DataBindingTriggerClass
{
    /* There is no code in this class. Its only purpose is to cause the
       annotation processor to generate code for data binding. */
}
