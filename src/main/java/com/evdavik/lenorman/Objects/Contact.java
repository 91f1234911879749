package com.evdavik.lenorman.Objects;

// A contact link of the author: name, url and icon, like a divination link
public class Contact extends Divination {
}
