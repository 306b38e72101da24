// Stand-in for the Umeng update SDK: the update found by a check; the stand-in's carries no data.
package com.umeng.update;

public class UpdateResponse {
}
