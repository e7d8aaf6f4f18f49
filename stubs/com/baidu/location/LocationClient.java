// Stand-in for the Baidu location SDK, which no registry serves: only the type of fields that stay null, so it has no members.
package com.baidu.location;

public class LocationClient {
}
