package com.garrobex.sioutils;

public final class BuildConfig {
}
