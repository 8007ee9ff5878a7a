// Stand-in for the billing kernel: an entry of the address directory (address_city).
package ru.seltevo.bgbilling.kernel.directory.address;

import ru.seltevo.common.model.IdTitle;

public class AddressCity extends IdTitle
{
}
