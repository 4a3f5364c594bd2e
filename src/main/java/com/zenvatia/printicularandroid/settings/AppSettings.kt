package com.zenvatia.printicularandroid.settings

/**
 * Default configuration for settings.
 */
object AppSettings : IAppSettings
