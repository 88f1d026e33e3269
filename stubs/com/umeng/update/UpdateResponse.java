// Stand-in for the Umeng update SDK's answer (com.umeng.update.UpdateResponse). The stand-in never has an
// update to offer, so it is never filled; callers only pass it on.
package com.umeng.update;

public class UpdateResponse {
}
