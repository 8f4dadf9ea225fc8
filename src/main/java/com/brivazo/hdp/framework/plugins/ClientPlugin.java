package com.brivazo.hdp.framework.plugins;

import com.brivazo.hdp.framework.extend.HDPBasePlugin;

/**
 * Base of a container's client plug-in: it hears the web view's messages (the page started,
 * finished, its title) through onMessage and may take over the page's links.
 */
public class ClientPlugin extends HDPBasePlugin {
}
