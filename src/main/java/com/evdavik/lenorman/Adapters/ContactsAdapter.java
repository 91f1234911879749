package com.evdavik.lenorman.Adapters;

import android.content.Context;

import com.evdavik.lenorman.MyLab;

// List of the author's contacts, shown like the divination links
public class ContactsAdapter extends DivinationAdapter {
    public ContactsAdapter(Context context) {
        // Same rows and tap behavior as the divination list, but over the contacts list.
        super(context, MyLab.get(context).getContacts());
    }
}
