// Stand-in for Google Play services' Google+ Person (play-services-plus), which Maven does not serve.
package com.google.android.gms.plus.model.people;

public interface Person {
	String getId();

	int getGender();
}
