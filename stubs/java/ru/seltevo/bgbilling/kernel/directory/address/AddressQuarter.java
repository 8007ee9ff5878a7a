// Stand-in for the billing kernel: an entry of the address directory (address_quarter).
package ru.seltevo.bgbilling.kernel.directory.address;

import ru.seltevo.common.model.IdTitle;

public class AddressQuarter extends IdTitle
{
}
