// Stand-in for the Paper 1.21.11 server API (org.bukkit.Tag): only the members the plugin and the stand-in call.
package org.bukkit;

import standin.StandinTypes.MaterialTag;

public interface Tag<T extends org.bukkit.Keyed> extends org.bukkit.Keyed {
    boolean isTagged(T item);

    /**
     * Members follow material-name suffixes here, while Paper takes each tag's members from the
     * server's loaded tag data.
     */
    org.bukkit.Tag<org.bukkit.Material> BEDS = MaterialTag.suffix("beds", "_BED");
    org.bukkit.Tag<org.bukkit.Material> FLOWERS = MaterialTag.flowers();
    org.bukkit.Tag<org.bukkit.Material> ITEMS_AXES = MaterialTag.suffix("axes", "_AXE");
    org.bukkit.Tag<org.bukkit.Material> ITEMS_HOES = MaterialTag.suffix("hoes", "_HOE");
    org.bukkit.Tag<org.bukkit.Material> ITEMS_PICKAXES = MaterialTag.suffix("pickaxes", "_PICKAXE");
    org.bukkit.Tag<org.bukkit.Material> ITEMS_SHOVELS = MaterialTag.suffix("shovels", "_SHOVEL");
    org.bukkit.Tag<org.bukkit.Material> LEAVES = MaterialTag.suffix("leaves", "_LEAVES");
    org.bukkit.Tag<org.bukkit.Material> LOGS = MaterialTag.suffix("logs", "_LOG", "_WOOD", "_STEM", "_HYPHAE");
}
