package com.zensatro.notesmobile;

public final class R {
}
