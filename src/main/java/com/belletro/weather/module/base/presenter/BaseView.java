/*
 * Marker type that each view handled by BasePresenter must implement.
 */
package com.belletro.weather.module.base.presenter;

public interface BaseView {
}
