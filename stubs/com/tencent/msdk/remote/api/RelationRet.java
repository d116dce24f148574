// Stand-in for Tencent MSDK's com.tencent.msdk.remote.api.RelationRet (result of a friend or
// profile query), with only the members this project uses.
package com.tencent.msdk.remote.api;

public class RelationRet {
}
