/*
 * Subclasses e_2 without adding or overriding any members.
 */
package com.ixvetec.build_750;

import F.e_2;

public class DelegationService extends e_2
{

}
