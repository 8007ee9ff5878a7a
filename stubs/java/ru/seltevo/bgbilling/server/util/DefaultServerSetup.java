// Stand-in for the billing kernel: the server's settings type, which RegisterMaker takes and does not read.
package ru.seltevo.bgbilling.server.util;

public class DefaultServerSetup
{
}
