// Stand-in for Facebook Audience Network's Ad (com.facebook.ads), which Maven does not serve.
// The ad that a listener callback is about.
package com.facebook.ads;

public interface Ad {
}
