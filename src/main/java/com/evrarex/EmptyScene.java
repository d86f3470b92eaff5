package com.evrarex;

//空场景
public final class EmptyScene {
}
