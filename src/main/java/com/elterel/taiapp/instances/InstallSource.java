package com.elterel.taiapp.instances;

/**
 * Fixed set of three constants, GP, CPI and SEO, usable in switches and by name through valueOf.
 */
public enum InstallSource {
	GP,
	CPI,
	SEO
}
