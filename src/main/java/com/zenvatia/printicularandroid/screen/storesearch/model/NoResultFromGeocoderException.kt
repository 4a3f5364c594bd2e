package com.zenvatia.printicularandroid.screen.storesearch.model

/**
 * Exception thrown when the geocoder returns no results.
 */
class NoResultFromGeocoderException : Exception()
