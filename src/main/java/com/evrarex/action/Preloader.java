package com.evrarex.action;

/** Built by the main menu, which keeps nothing of it. */
public final class Preloader {
}
