package com.evtatec.atk.maw.styleable;

public final class R {
}
