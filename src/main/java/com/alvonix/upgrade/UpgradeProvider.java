package com.alvonix.upgrade;

import android.support.v4.content.FileProvider;

/**
 * FileProvider of the downloaded apk (authority com.belletro.weathercal.upgrade.fileprovider),
 * a class of its own so it doesn't clash with the app's other FileProvider.
 */
public class UpgradeProvider extends FileProvider {
}
