// Stand-in for Google Play services' Google+ entry point (play-services-plus), which Maven does not
// serve. The stand-in GoogleApiClient never connects, so there is no signed-in person or account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			return null;
		}
	}

	public static final class Account {
		public String getAccountName(GoogleApiClient client) {
			return null;
		}
	}
}
