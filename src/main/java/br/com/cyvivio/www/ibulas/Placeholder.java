/*
 * Declares an empty package-private class with no members or behaviour.
 */
package br.com.cyvivio.www.ibulas;

class Placeholder {
}
