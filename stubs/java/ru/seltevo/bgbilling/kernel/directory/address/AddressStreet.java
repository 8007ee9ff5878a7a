// Stand-in for the billing kernel: a street of the address directory.
package ru.seltevo.bgbilling.kernel.directory.address;

import ru.seltevo.common.model.IdTitle;

public class AddressStreet extends IdTitle
{
    int cityId;

    public int getCityId()
    {
        return cityId;
    }
}
