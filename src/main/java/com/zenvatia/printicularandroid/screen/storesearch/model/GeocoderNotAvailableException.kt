package com.zenvatia.printicularandroid.screen.storesearch.model

/**
 * Exception thrown when the geocoder is not available.
 */
class GeocoderNotAvailableException : Exception()
