/*
 * Protocol revisions that ServiceManager detects and shapes its replies for.
 */
package com.obbetec.util.json.rpc;

public enum Version
{
    _1_0, _1_1, _2_0;
}
