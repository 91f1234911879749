package com.evdavik.lenorman;

import androidx.core.content.FileProvider;

//Plain FileProvider subclass, contains no overrides.
public class GenericFileProvider extends FileProvider {}
