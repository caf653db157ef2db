package com.belletro.weather.widget;

/**
 * EventBus event asking the main screen to show its first page.
 */
public class SubscribeEvent {
}
