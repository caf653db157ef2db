package com.eldeno.clock.starclock.ui.hotnews;

/** The object the help and news pages reach as window.AndroidJS; the app offers them no calls. */
public class JsBridge {
}
