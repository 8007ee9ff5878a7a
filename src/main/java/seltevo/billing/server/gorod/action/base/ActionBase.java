/*
 * Gives the gorod actions a common base type over seltevo.billing.server.ActionBase.
 */
package seltevo.billing.server.gorod.action.base;

public abstract class ActionBase extends seltevo.billing.server.ActionBase
{

}
