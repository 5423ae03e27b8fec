/*
 * Overrides nothing, so execute() returns false in both states.
 */
package welviza.plus.core.account.status

class NoAction : AccountStatus()
