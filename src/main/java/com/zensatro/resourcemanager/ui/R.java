package com.zensatro.resourcemanager.ui;

public final class R {
}
