// Stand-in for the billing kernel: the server part of a module.
package seltevo.billing.server;

import ru.seltevo.bgbilling.kernel.container.managed.ServerContext;
import ru.seltevo.bgbilling.kernel.event.Event;

public abstract class ModuleBase
{
    /** Packages whose "action" subpackage holds the module's Action classes. */
    public abstract String[] getServerPackages();

    /** Contract events; a module that has none ignores them. */
    public void moduleAction( ServerContext ctx, int mid, Event event ) throws Exception
    {
    }
}
