// Stand-in for a shrunk job dispatcher class: the app uses it only as a field type.
package com.firebase.jobdispatcher;

public class e {
}
