package com.baidu.location;

/** Stand-in for the Baidu location SDK, which no registry serves: only the type of fields that stay null, so it has no members. */
public class LocationClient {
}
