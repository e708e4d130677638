package com.evvolin.bean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the material of a self-rendered ad. */
public class NativeFeedBean {
    public String title;
    public String description;
    public List<String> imageList = new ArrayList<>();
    public long price;
}
