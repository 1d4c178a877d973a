package com.example.aepssdk_digigovi.aeps_pack_.helper;

import androidx.core.content.FileProvider;

/**
 * Shares the AEPS receipts (PDF) with a viewer app as content URIs. Declared in the manifest under the
 * authority "&lt;package&gt;.provider", with its paths in res/xml/faeps_provider_paths.xml.
 */
public class FAepsSdkFileProvider extends FileProvider {
}
