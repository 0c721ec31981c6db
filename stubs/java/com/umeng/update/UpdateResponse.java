// Stand-in for the Umeng update SDK's update description; the stand-in never finds one.
package com.umeng.update;

public class UpdateResponse {
}
