// Stand-in for the Hyphenate chat SDK, which no registry serves: the start options, of which the app sets none.
package com.hyphenate.chat;

public class EMOptions {
}
